package at.melvotec.schacherl.facebook;

/**
 * Payload of the Lambda function SaveAllTheFaceBook: which edge of which Facebook page to read,
 * and the fields wanted of each entry.
 */
public class FaceBookRequest {
    private String user;
    private String edge;
    private String fields;

    public void setUser(String user) {
        this.user = user;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }
}
