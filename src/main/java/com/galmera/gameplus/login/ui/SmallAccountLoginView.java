/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.galmera.gameplus.login.ui;

public class SmallAccountLoginView {
}
