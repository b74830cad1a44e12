// Stand-in for the Bmob licence server library (cn.bmob.v3), which no registry here serves.
// Only the members the app calls; the server it stands for always refuses (see BmobQuery).
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    public int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
