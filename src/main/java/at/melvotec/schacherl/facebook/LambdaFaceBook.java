/*
 * Proxy interface for Lambda invocation: SaveAllTheFaceBook sends a FaceBookRequest and returns a
 * FaceBookResponse.
 */
package at.melvotec.schacherl.facebook;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface LambdaFaceBook {
    @LambdaFunction
    FaceBookResponse SaveAllTheFaceBook(FaceBookRequest faceBookRequest);

}
