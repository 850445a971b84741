/*
 * Public class in the app package with no fields or methods.
 */
package at.melvotec.schacherl;

public class DataBindingInfo {
}
