/*
 * Receives a status message together with an integer percent.
 */
package TorneRen;

public interface StatusCallback {
   void onStatus(String message, int percent);
}
