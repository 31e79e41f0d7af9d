/*
 * Declares an empty class with no fields or methods.
 */
package com.solberix.moudle.login;

public class RunCallbackWebviewPool {
}
