/*
 * Declares an empty package-private class that the binding class next to it uses as its target
 * type.
 */
package com.jalrevio.erp.utils;

class ApprovalDialog$ViewHolder {}
