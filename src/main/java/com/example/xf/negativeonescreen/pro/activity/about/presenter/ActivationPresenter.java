/*
 * Drives the about screen's activation status. queryUser shows a non-cancelable loading dialog and
 * starts a user query through the native activation manager, with this object as the result
 * listener. When the result arrives, done dismisses the dialog, opens the activation guide if the
 * manager does not accept the result, and restyles the status text. The view passed in must be an
 * AboutActivity, since every method except the constructor casts it to reach that activity's
 * fields.
 */
package com.example.xf.negativeonescreen.pro.activity.about.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.example.negativeonescreen.pro.AboutView;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.LoadingView;
import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.Presenter;
import com.example.xf.negativeonescreen.pro.activity.WebViewActivity;
import com.example.xf.negativeonescreen.pro.activity.about.AboutActivity;

import java.util.List;

public class ActivationPresenter extends FindListener<ActivationPresenter.User> implements Presenter{
    public AboutView view;
    /**
     * Shared with AboutActivity, which reads the device identifier from it.
     */
    public NativeBase activationManager = new NativeBase();

    /**
     * When not activated, the status text is drawn red with a strike-through; when activated, it
     * is drawn green without one. Anti-aliasing is added in both cases.
     */
    public void updateActivationView(){
        int flag, color;
        if(!DensityUtil.isActivated()) {
            flag = Paint.STRIKE_THRU_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG;
            color = Color.RED;
        } else {
            flag = Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG;
            color = Color.GREEN;
        }

        final TextView activationView = ((AboutActivity)view).activationView;
        activationView.getPaint().setFlags(flag | Paint.ANTI_ALIAS_FLAG);
        activationView.setTextColor(color);
    }
    /**
     * Receives the query result. queryUser must have run first, because it creates the dialog that
     * is dismissed here.
     */
    @Override
    public void done(List<User> list, BmobException e) {
        ((AboutActivity)view).activationDialog.dismiss();
        if (!activationManager.handleFindResult(MyAppliciation.instance, list, e)) {
            ((AboutActivity)view).startActivity(new Intent(((AboutActivity)view), WebViewActivity.class).setAction("https://guide.example/activation"));
        }
        updateActivationView();
    }
    public void queryUser() {
        final AboutActivity activity = (AboutActivity)view;
        // The loading dialog is created once and reused by later queries.
        if (activity.activationDialog == null) {
            activity.activationDialog = new LoadingView(activity);
            activity.activationDialog.cancelable = false;
        }
        activity.activationDialog.showWithGravity(activity.getListView(), Gravity.CENTER);
        activationManager.queryUser(MyAppliciation.instance, this);
    }

    public ActivationPresenter(AboutView view) {
        this.view = view;
    }

    /**
     * Result row type for the user query; the only field it declares is imie.
     */
    public static class User extends BmobObject{
        public String imie;
        public String getIMIE(){
            return imie;
        }
    }
}
