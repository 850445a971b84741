package at.melvotec.schacherl.database;

/**
 * Title and text of a received push message.
 */
public class PushMessage {
    private final String title;
    private final String body;

    public PushMessage(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
