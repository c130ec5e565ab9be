/*
 * Empty ViewModel subclass with no state or behavior of its own.
 */
package com.quadario.liblogin.model;

import androidx.lifecycle.ViewModel;

public class LoginButtenViewModel extends ViewModel {
}
