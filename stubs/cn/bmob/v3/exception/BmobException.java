// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the error a failed call answers with.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public BmobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
