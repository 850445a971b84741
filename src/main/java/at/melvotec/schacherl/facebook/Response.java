package at.melvotec.schacherl.facebook;

/**
 * Answer of the Lambda function SKIWMPush (LamdaBackend).
 */
public class Response {
}
