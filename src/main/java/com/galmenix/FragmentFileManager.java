package com.galmenix;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmenix.adapter.AdapterRelativeLayout;
import com.galmenix.listener.MyDragListenerQuick;
import com.galmenix.listener.MyDragListenerScrollView;

/**
 * The file list (mode 0 of StartFloating): the rows of the current folder, the quick bar for drag
 * and drop and the loading panel. It opens at the external storage root.
 */
public class FragmentFileManager extends Fragment {

	private Activity mActivity;
	private AdapterRelativeLayout adapter;

	public FragmentFileManager(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_floating, container, false);

		adapter = new AdapterRelativeLayout((LinearLayout) view.findViewById(R.id.IDLlyFile),
				(LinearLayout) view.findViewById(R.id.IDLlyQuick),
				(LinearLayout) view.findViewById(R.id.IDLlyCaricamentoFile),
				mActivity);

		// Le icone rapide ricevono il file trascinato: copia, proprieta' ed elimina.
		MyDragListenerQuick quick = new MyDragListenerQuick(mActivity, adapter);
		view.findViewById(R.id.IDImgCopy).setOnDragListener(quick);
		view.findViewById(R.id.IDImgAbout).setOnDragListener(quick);
		view.findViewById(R.id.IDImgDelete).setOnDragListener(quick);
		view.findViewById(R.id.IDScrFile).setOnDragListener(new MyDragListenerScrollView());

		adapter.populateScrollView(Environment.getExternalStorageDirectory().getPath());
		return view;
	}

	public AdapterRelativeLayout getAdapter() {
		return adapter;
	}

}
