package model;

/**
 * A login request built by AccountPresenter from an account and a password.
 */
public class LoginRequest {
}
