/*
 * Stand-in for the AWS Android SDK's lambdainvoker (aws-android-sdk-lambda, which no registry here
 * serves): the error that the invoked function itself reported.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {

    public LambdaFunctionException(String message) {
        super(message);
    }
}
