/*
 * Carries no data; LoginActivity posts one after each successful login.
 */
package com.norvidor.school.literacy.loginAndVip.model;

public class UserEvent {

}
