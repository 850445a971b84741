package at.melvotec.schacherl.ui.activities;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Locale;

/**
 * This class is viewmodel for OrderActivity
 */

public class OrderViewModel extends ViewModel {

    // mutable livedata which will hold the order
    private MutableLiveData<String> _mailBody;

    // *************************************************************
    //  ---------------- DEKLARATION OF VIEWMODEL ---------------
    // *************************************************************

    // mutable livedata which will hold customer firstname
    private MutableLiveData<String> _firstname;

    // mutable livedata which will hold customer lastname
    private MutableLiveData<String> _lastname;

    // mutable livedata which will hold customer phone
    private MutableLiveData<String> _phone;

    // mutable livedata which will hold pickup date
    private MutableLiveData<String> _date;

    // mutable livedata which will hold pickup time
    private MutableLiveData<String> _time;

    // mutable livedata which will hold pickup location
    private MutableLiveData<String> _location;

    // mutable livedata which will hold pick up articles
    private MutableLiveData<String> _article;

    // mutable livedata which will hold amount of article
    private MutableLiveData<Integer> _amount;

    // mutable livedata which will hold price of order
    private MutableLiveData<Integer> _price;

    // *************************************************************
    //  ----------------- DEKLARATION END OF VIEWMODEL ----------------
    // *************************************************************

    // Constructor
    public OrderViewModel(){
        // Every value starts as null until set. setValue must be called on the main thread.
        _mailBody = new MutableLiveData<>();

        _firstname = new MutableLiveData<>();
        _lastname = new MutableLiveData<>();
        _phone = new MutableLiveData<>();
        _date = new MutableLiveData<>();
        _time = new MutableLiveData<>();
        _location = new MutableLiveData<>();
        _article = new MutableLiveData<>();
        _amount = new MutableLiveData<>();
        _price = new MutableLiveData<>();
    }

    // -------- firstname specific code --------

    public String getFirstName() {
        return _firstname.getValue();
    }

    public void setFirstName (String name) {
        _firstname.setValue(name);
    }

    // -------- lastname specific code --------

    public String getLastName() {
        return _lastname.getValue();
    }

    public void setLastName (String name) {
        _lastname.setValue(name);
    }

    // -------- phone specific code --------

    public String getPhone() {
        return _phone.getValue();
    }

    public void setPhone (String phone) {
        _phone.setValue(phone);
    }

    // -------- date specific code --------

    public LiveData<String> getDate() {
        return _date;
    }

    public void setDate (String date) {
        _date.setValue(date);
    }

    // -------- time specific code --------

    public LiveData<String> getTime() {
        return _time;
    }

    public void setTime (String time) {
        _time.setValue(time);
    }

    // -------- location specific code --------

    public String getLocation() {
        return _location.getValue();
    }

    public void setLocation(String location ) {
        _location.setValue(location);
    }

    // -------- article specific code --------

    public String getArticle() {
        return _article.getValue();
    }

    public void setArticle (String article) {
        _article.setValue(article);
    }

    // -------- amount specific code --------

    public Integer getAmount() {
        return _amount.getValue();
    }

    public void setAmount (Integer amount) {
        _amount.setValue(amount);
    }

    // -------- price specific code --------

    public Integer getPrice() {
        return _price.getValue();
    }

    public void setPrice (Integer price) {
        _price.setValue(price);
    }

    // -------- order specific code --------

    public String getMailBody(){
        return _mailBody.getValue();
    }

    public void setMailBody(String body) {
        _mailBody.setValue(body);
    }

    public void createOrder(){

        // A null Integer formats as "null" under %d. For amount 3, article X and price 12, the
        // last line reads "3 X = 12".
        Log.d("ORDER ",
                String.format(Locale.GERMAN,
                        "%s %s, %s\n%s - %s\n%s\n%s %s = %d",
                        getFirstName(),
                        getLastName(),
                        getPhone(),
                        getDate().getValue(),
                        getTime().getValue(),
                        getLocation(),
                        getAmount(),
                        getArticle(),
                        getPrice()
                )
        );

        // Unset fields appear as "null" through concatenation. A price of 12 gives "Richtpreis:
        // \t12 €".
        setMailBody("Name: \t" + getFirstName() + ' ' + getLastName() +
                "\nTelefon: \t" + getPhone() +
                "\n\nAbholung: \t" + getDate().getValue() + " um " + getTime().getValue() +
                "\nFiliale: \t" + getLocation() +
                "\n\nArtikel: \t" + getArticle() +
                "\nStückzahl: \t" + getAmount() +
                "\nRichtpreis: \t" + getPrice() + " €\n"
        );

    }

    /**
     * Date and time get prompt texts rather than empty strings. Price and amount get -1 instead of
     * null.
     */
    public void reset(){
        setFirstName("");
        setLastName("");
        setPhone("");
        setTime("Uhrzeit wählen");
        setDate("Datum wählen");
        setLocation("");
        setArticle("");
        setPrice(-1);
        setAmount(-1);
        setMailBody("");
        Log.d("ORDER", "viewmodel reset done");
    }
}
