/*
 * Shows a list of help entries, each a plain question with an HTML answer that can hold links and
 * inline images. getView binds row i to question i and answer i. Each answer is parsed through
 * imageGetter, which turns every image source name into a drawable by looking up a field of the
 * same name on the drawable resource class. The row count comes from the question list alone.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zcl.zredkey.R;

import java.lang.reflect.Field;
import java.util.List;

public class HelpListViewAdapter extends BaseAdapter {
	private List<String> mlist_question;
	private List<String> mlist_answer;
	private LayoutInflater mInflater;
	private Context	mcontext;
	private ViewHolder holder;
	/**
	 * Html.fromHtml calls this once for each image tag in an answer. The bounds set here decide
	 * how much space the image takes in the text. "help_add" is drawn 424px-dimension wide by 80
	 * high, and any other name as an 80 by 80 square.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {  
        
        public Drawable getDrawable(String source) {  
  
        Drawable drawable = null;  
        if(source.equals("help_add")){
        	int rId = getImage(source);
            drawable = mcontext.getResources().getDrawable(rId);
            drawable.setBounds(0,0,
                    (int)(mcontext.getResources().getDimension(R.dimen.DIMEN_424PX)),
                    (int)(mcontext.getResources().getDimension(R.dimen.DIMEN_80PX)));; 
        }else{
        	int rId = getImage(source);
            drawable = mcontext.getResources().getDrawable(rId);
            drawable.setBounds(0,0,
                    (int)(mcontext.getResources().getDimension(R.dimen.DIMEN_80PX)),
                    (int)(mcontext.getResources().getDimension(R.dimen.DIMEN_80PX)));; 
        }
        return drawable;  
        }  
    };  
	/**
	 * Both lists are kept by reference. The answer list must have at least as many entries as the
	 * question list, because getCount only counts questions and getView indexes both lists.
	 */
	public HelpListViewAdapter(Context context, List<String> list_question, List<String> list_answer){
		mlist_question = list_question;
		mlist_answer = list_answer;
		mcontext = context;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mlist_question.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist_question.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view. Its child lookups are cached
		// in a ViewHolder stored as the view's tag, so a reused row skips findViewById.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.help_item, null);
			holder=new ViewHolder();
			holder.txtview_question = (TextView)convertView.findViewById(R.id.textView_question);
			holder.txtview_answer = (TextView)convertView.findViewById(R.id.textView_answer);
			holder.imgview_line = (ImageView)convertView.findViewById(R.id.imageView_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtview_question.setText(mlist_question.get(position));
		// The answer HTML is parsed again on every bind. LinkMovementMethod makes links inside it
		// respond to taps.
		holder.txtview_answer.setText(Html.fromHtml(mlist_answer.get(position), imageGetter, null));
		holder.txtview_answer.setMovementMethod(LinkMovementMethod.getInstance()); 
		return convertView;
	}
	// Resolves a drawable resource id by its field name, falling back to ic_launcher
	private static int getImage(String pic){
		int result=R.drawable.ic_launcher;
		// A null or blank name returns the fallback without trying reflection.
		if(pic==null)
			return result;
		
		if(pic.trim().equals(""))
			return result;
	
		Class<R.drawable> classR=R.drawable.class;
		
		try {
			// The name must match a field of R.drawable exactly; for example, "help_add" yields
			// the value of R.drawable.help_add. Because the field is static, the argument to
			// getInt is ignored. Any unknown name ends in the catch and yields ic_launcher.
			Field f=classR.getDeclaredField(pic);
			result=f.getInt(pic);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
			result=R.drawable.ic_launcher;
		}
		return result;
	}
	/**
	 * Holds a row's child views so that recycled rows can be rebound without searching the layout
	 * again.
	 */
	static class ViewHolder{
		TextView txtview_question;
		TextView txtview_answer;
		ImageView imgview_line;
	}
}
