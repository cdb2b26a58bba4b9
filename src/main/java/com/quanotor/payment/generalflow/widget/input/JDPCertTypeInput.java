/*
 * Certificate-type picker built on a Spinner whose first row is an empty header and whose other
 * rows hold the CertTypeItem descriptions. setDropListData fills the adapter and preselects the
 * row that matches certType. On each selection it stores the type code, clears the number field if
 * the row changed, and rebinds the number input's keyboard. The first callback after setup moves
 * focus only when requestIfSelected is true, while later picks always focus the number field and
 * show the keyboard. isFilled and isEmpty depend only on whether a code is stored.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.CertTypeItem;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.InputView;

import java.util.List;
import java.util.Observer;

/**
 * 证件类型
 *
 */
public class JDPCertTypeInput extends LinearLayout implements InputView
{

	private Spinner certTypeSpinner;
	private ImageView rightIcon;
	private String certCode;
	/**
	 * Spinner position of the current choice. Row 0 is the header, so row i+1 holds items.get(i).
	 * It starts at 1, the first item, which is used when nothing matches.
	 */
	private int selectedIndex = 1;
	/**
	 * A Spinner calls onItemSelected once for its initial selection, and this flag tells that call
	 * apart from picks made by the user.
	 */
	private boolean firstSelection = true;
	private Context context;

	public JDPCertTypeInput(Context context)
	{
		super(context);
		this.context = context;
		initView(context, null);
	}

	public JDPCertTypeInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.jdpay_general_cp_cert_type_input, this, true);
		certTypeSpinner = (Spinner)view.findViewById(R.id.cert_type_spinner);
		rightIcon = (ImageView)view.findViewById(R.id.cert_type_right_icon);
	}

	private void checkCertCode(String certcode)
	{
		// 首次选择前证件类型可能尚未设置
		if (certcode == null)
		{
			return;
		}
		switch (certcode)
		{
		case "ID":
			break;
		case "PA":
			break;
		case "HK":
			break;
		case "TW":
			break;
		default:
			break;
		}
	}

	/**
	 * The observer is not kept, so this input sends no change notifications.
	 */
	@Override
	public void setObserver(Observer o)
	{

	}

	@Override
	public boolean isFilled()
	{
		return !TextUtils.isEmpty(getCertType());
	}

	@Override
	public boolean isEmpty()
	{
		return TextUtils.isEmpty(getCertType());
	}

	public String getCertType()
	{
		return certCode;
	}

	public void setCertTypeStr(String certTypeStr)
	{
		// Sets the code directly without moving the spinner.
		certCode = certTypeStr;
	}

	public void setDropListData(final List<CertTypeItem> items, final String certType, final CPSecurityKeyBoard mSecurityKeyBoard, final JDPCertNumInput jdpCertNumInput, final boolean requestIfSelected)
	{
		// An empty or null list returns early and leaves the spinner untouched.
		if (ListUtils.isEmpty(items))
		{
			return;
		}
		// Example: items [A, B] with certType equal to B's code gives arrays ["", descA, descB]
		// and selectedIndex 2.
		String[] arrays = new String[items.size() + 1];
		arrays[0] = "";
		for (int i = 0; i < items.size(); i++)
		{
			arrays[i + 1] = items.get(i).getCertTypeDesc();
			// If several items match, the last one wins; with no match, selectedIndex keeps its
			// earlier value.
			if(!TextUtils.isEmpty(certType) && certType.equals(items.get(i).getCertType()))
			{
				selectedIndex = i+1;
			}
		}
		CertTypeAdapter adapter = new CertTypeAdapter(context, R.layout.jdpay_general_spinner_text, arrays, certTypeSpinner);
		certTypeSpinner.setAdapter(adapter);
		certTypeSpinner.setSelection(selectedIndex);
		certTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
			{
				checkCertCode(certCode);
				// Compared with the previous index before it is overwritten, so the initial
				// callback at the preselected row keeps any number that is already filled in.
				if (index != selectedIndex)
				{
					jdpCertNumInput.setText("");
				}
				selectedIndex = index;
				// index - 1 maps a spinner row to a list item, because row 0 is the header.
				certCode = items.get(index - 1).getCertType();
				if (jdpCertNumInput != null)
				{
					jdpCertNumInput.bindKeyBoard(certCode, context, mSecurityKeyBoard);
				}
				// The initial callback focuses the number field only on request; any later pick
				// always focuses it and shows the keyboard.
				if (firstSelection)
				{
					if (requestIfSelected)
					{
						jdpCertNumInput.requestFocus();
						mSecurityKeyBoard.showKeyboard(jdpCertNumInput.getEdit());
					}
					firstSelection = false;
				} else {
					jdpCertNumInput.requestFocus();
					mSecurityKeyBoard.showKeyboard(jdpCertNumInput.getEdit());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (certTypeSpinner != null)
		{
			certTypeSpinner.setEnabled(enabled);
		}
		// Disabling hides the right icon; enabling again leaves its visibility as it is.
		if(rightIcon != null && !enabled)
		{
			rightIcon.setVisibility(GONE);
		}

	}

	/**
	 * Builds the drop-down rows only; the closed spinner uses the plain layout passed to the super
	 * constructor.
	 */
	class CertTypeAdapter extends ArrayAdapter<String>
	{

		String[] items = new String[0];
		Context context;


		public CertTypeAdapter(Context context, int textViewResourceId, String[] objects, Spinner spinner)
		{
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(final int position, View convertView, ViewGroup parent)
		{
			View view;
			// Position 0 is the empty header row, shown with its own title layout.
			if (position == 0)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.jdpay_general_cert_type_spinner_title, parent, false);
				// A clickable header consumes the tap, so tapping it does not pick the empty
				// entry.
				view.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

					}
				});
			}
			else
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.jdpay_general_cert_type_spinner_item, parent, false);
				TextView tvShow = (TextView)view.findViewById(R.id.tv_show);
				ImageView imageView = (ImageView)view.findViewById(R.id.img_show);
				// The row at selectedIndex gets its image in the pressed state, which marks the
				// current choice.
				if(position == selectedIndex)
				{
					imageView.setPressed(true);
				}
				else
				{
					imageView.setPressed(false);
				}

				tvShow.setText(items[position]);
			}
			return view;

		}
	}
}
