/*
 * Mutable pair of ints for one product, image and label, set in the constructor and changeable
 * through setters. Any int, including zero, is stored unchecked.
 */
package at.melvotec.schacherl.model;

public class Product {

    private int productImage;
    private int productLabel;

    public Product(int productImage, int productLabel) {
        this.productImage = productImage;
        this.productLabel = productLabel;
    }


    public int getProductImage() {
        return productImage;
    }

    public void setProductImage(int productImage) {
        this.productImage = productImage;
    }

    public int getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(int productLabel) {
        this.productLabel = productLabel;
    }
}
