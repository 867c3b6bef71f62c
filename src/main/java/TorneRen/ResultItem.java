package TorneRen;

/**
 * One item of a write: a row of a body that is sent (a participant), or a row of a response with
 * what the write adds to it (Success, RequestId).
 */
public class ResultItem extends PropertyMap {
}
