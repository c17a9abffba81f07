package com.jalrevio.erp.utils;

/**
 * The session helpers of {@link UserSessionUtils}, under the name part of the callers use.
 */
public class UserInfoStore extends UserSessionUtils {
}
