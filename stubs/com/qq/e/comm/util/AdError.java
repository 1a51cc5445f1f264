// Stand-in for com.qq.e.comm.util.AdError of the GDT ad SDK (not served by any registry): a failed
// ad request; the app reads nothing from it.
package com.qq.e.comm.util;

/**
 * Carries no code or message, unlike the GDT class, which offers getErrorCode and getErrorMsg.
 */
public class AdError {
}
