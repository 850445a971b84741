package at.melvotec.schacherl.facebook;

/**
 * Answer of the Lambda function SaveAllTheFaceBook: the Graph API's JSON answer as text in body,
 * or the function's own error.
 */
public class FaceBookResponse {
    private String body;
    private String error;

    public String getBody() {
        return body;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "FaceBookResponse{body=" + body + ", error=" + error + "}";
    }
}
