/*
 * Stand-in for the AWS Android SDK's lambdainvoker (aws-android-sdk-lambda, which no registry here
 * serves): marks an interface method whose name is the Lambda function that
 * LambdaInvokerFactory's proxy invokes.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
