package at.melvotec.schacherl.facebook;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

/**
 * The invoker serializes Request into the payload and builds Response from the reply.
 */
public interface LamdaBackend {

    /**
     * Invoke the Lambda function.
     * The function name is the method name.
     */
    @LambdaFunction
    Response SKIWMPush(Request request);


}
