/*
 * Declares a public class with no fields or methods.
 */
package com.zennotec.exchangeplatform.platformtask;

public class TaskUtil
{
}
