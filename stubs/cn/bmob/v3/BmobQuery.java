// Stand-in for the Bmob licence server library (cn.bmob.v3), which no registry here serves.
// Only the members the app calls. The licence server can't be reached: every query fails.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return this;
    }

    public void findObjects(FindListener<T> listener) {
        listener.done(null, new BmobException(9016, "The network is not available, please check your network!"));
    }
}
