/*
 * Stand-in for the host framework: a bank service failure shown to the user.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
