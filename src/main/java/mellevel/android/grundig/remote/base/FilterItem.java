/*
 * A genre filter button showing a title and an icon picked by a genre index, with a border that
 * turns orange when selected and white when deselected. setGenre sets the index and resets the
 * look through deselect.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.grundig.remote.R;

public class FilterItem extends RelativeLayout{
	private TextView title;
	private ImageView image;
	private RelativeLayout border;
	/**
	 * Index into titles and images, which are parallel arrays of twelve entries each; values
	 * outside 0 to 11 make setGenre throw.
	 */
	private int genre;
	private static final int[]
	                          titles ={
			R.string.filterAllShort,
			R.string.filterMovie,
			R.string.filterNews,
			R.string.filterShow,
			R.string.filterSport,
			R.string.filterYouth,
			R.string.filterMusic,
			R.string.filterCulture,
			R.string.filterSocial,
			R.string.filterScience,
			R.string.filterLeisure,
			R.string.filterLive
	};
	private static final int[]
	                          images ={
			R.drawable.all,
			R.drawable.movie,
			R.drawable.news,
			R.drawable.show,
			R.drawable.sport,
			R.drawable.youth,
			R.drawable.music,
			R.drawable.culture,
			R.drawable.social,
			R.drawable.science,
			R.drawable.leisure,
			R.drawable.live
	};
	public FilterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.filter_button, this);
		title = (TextView)findViewById(R.id.title);
		image = (ImageView)findViewById(R.id.image);
		border = (RelativeLayout)findViewById(R.id.border);
	}
	public void setGenre(int genre) {
	    this.genre = genre;
	    title.setText(getResources().getString(titles[genre]));
	    deselect();
	}
	public int getGenre() {
		return genre;
	}
	/**
	 * Changes only the border; the title colour and icon keep their deselected values.
	 */
	public void select() {
		border.setBackgroundColor(getResources().getColor(R.color.orange));
	}
	/**
	 * Also sets the icon, so the image first appears here when setGenre calls this method.
	 */
	public void deselect() {
		image.setImageDrawable(getResources().getDrawable(images[genre]));
		border.setBackgroundColor(getResources().getColor(R.color.white));
		title.setTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * Returns the localized title now displayed, not the genre index.
	 */
	public String getTitle(){
		return title.getText().toString();
	}
}
