package at.melvotec.schacherl.facebook;

/**
 * Payload of the Lambda function SKIWMPush (LamdaBackend).
 */
public class Request {
}
