/*
 * Binds a JSON object whose "tvInfo" field holds brand, language, name, version and a web
 * remote-control support flag, matching JSON keys to fields through Gson SerializedName
 * annotations. The getters and setters expose these fields under Tv-prefixed names.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

public class CurrentTvInfo 
{
	/**
	 * The field name differs from the JSON key, so this annotation is what binds "tvInfo" to the
	 * field.
	 */
	@SerializedName("tvInfo")
	private TvInfo tv_info;
	
	public TvInfo getInfo()
	{
		return tv_info;
	}
	
	public void setInfo(TvInfo _tvInfo)
	{
		this.tv_info = _tvInfo;
	}
	
	public class TvInfo
	{
		@SerializedName("brand")
		private String brand;

		@SerializedName("language")
		private String language;

		@SerializedName("name")
		private String name;

		@SerializedName("version")
		private String version;
		
		/**
		 * This is a boxed Boolean, so it stays null rather than false when the key is absent, and
		 * unboxing it in that case throws NullPointerException.
		 */
		@SerializedName("isSupportWebRC")
		private Boolean isSupportWebRC ;

		public String getTvbrand()
		{
		    return brand;	
		}
		
		public void setTvbrand(String _brand)
		{
			this.brand = _brand;
		}
		
		public String getTvLang()
		{
		    return language;	
		}

		public void setTvLang(String _lang)
		{
			this.language = _lang;
		}
		
		public String getTvName()
		{
		    return name;	
		}

		public void setTvName(String _name)
		{
			this.name = _name;
		}
		
		public String getTvVersion()
		{
		    return version;	
		}

		public void setTvVersion(String _version)
		{
			this.version = _version;
		}
		
		public Boolean getIsSupportWebRC()
		{
		    return isSupportWebRC;	
		}

		public void setIsSupportWebRC(Boolean _isSupportWebRC)
		{
			this.isSupportWebRC = _isSupportWebRC;
		}
		
	}
	
}
