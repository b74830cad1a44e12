// Stand-in for the Bmob licence server library (cn.bmob.v3), which no registry here serves.
// Only the members the app calls; the server it stands for always refuses (see BmobQuery).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
