/*
 * Wraps a CircleView and a caption TextView from an inflated layout and drives both. Each setter
 * switches the circle's animation state and sets the matching caption, and the circle's finish
 * callback is forwarded to the registered IJdPayCircleListener as isFinished(true).
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

public class JDPayLoadingView extends LinearLayout{
	private TextView mTvShow;
	private CircleView circleView;
	private final View mView;
	private IJdPayCircleListener finishListenner;
	public JDPayLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout to it and returns it, so mView and
		// findViewById search the same tree.
		mView = LayoutInflater.from(context).inflate(R.layout.jdpay_circle_activity, this);
		inite();
	}

	public JDPayLoadingView(Context context) {
		super(context);
		mView = LayoutInflater.from(context).inflate(R.layout.jdpay_circle_activity, this);
		inite();
	}

	private void inite(){
		mTvShow = (TextView) mView.findViewById(R.id.tv_show);
		circleView = (CircleView) findViewById(R.id.img_show);

		circleView.setCircleListner(
				new CircleListner() {
					@Override
					public void finish() {
						// No null check here, so setCircleFinishListenner must be called before a
						// completion animation ends.
						finishListenner.isFinished(true);
					}
				}
		);
		
	}


	public void setStart(){
		circleView.startAnimation();
		mTvShow.setText(R.string.pay_loading);
	}

	public void setPayOK(){

		circleView.completeAnimation();
		mTvShow.setText(R.string.pay_ok);
	}

	public void setPayOK(String message){
		circleView.completeAnimation();
		mTvShow.setText(message);
	}

	public void setStop(){
		circleView.stopAnimation();
		// Stopping clears the caption and leaves the circle blank.
		mTvShow.setText("");
	}

	public void setCircleFinishListenner(IJdPayCircleListener listenner){
		this.finishListenner = listenner;
	}

	public void setHintText(String payLoadingStr) {
		mTvShow.setText(payLoadingStr);
		
	}

	/**
	 * Starts the completion animation without touching the caption, unlike both setPayOK methods.
	 */
	public void setPaySuccess() {
		circleView.completeAnimation();
	}

}
