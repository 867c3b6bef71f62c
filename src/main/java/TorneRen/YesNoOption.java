/*
 * A two-valued option, YES or NO, with no fields or behaviour.
 */
package TorneRen;

enum YesNoOption {
	YES, NO
}
