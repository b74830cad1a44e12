// Stand-in for the Bmob licence server library (cn.bmob.v3), which no registry here serves.
// Only the members the app calls; the server it stands for always refuses (see BmobQuery).
package cn.bmob.v3;

public class BmobObject {
}
