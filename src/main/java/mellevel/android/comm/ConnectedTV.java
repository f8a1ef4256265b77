/*
 * Holds one TV's name, version, remote type and network address; TVConnection reads the address to
 * open its control socket and to build the EPG URL.
 */
package mellevel.android.comm;

import java.net.InetAddress;

public class ConnectedTV
{
	private String tv_name;
	private String tv_version;
	private String tv_remote_type;
	private InetAddress tv_ip_addr;

	public ConnectedTV(String name, String version, String rc_type, InetAddress addr)
	{
		tv_name = name;
		tv_version = version;
		tv_remote_type = rc_type;
		tv_ip_addr = addr;
	}

	public String getTv_name()
	{
		return tv_name;
	}

	public void setTv_name(String tv_name)
	{
		this.tv_name = tv_name;
	}

	public String getTv_version()
	{
		return tv_version;
	}

	public void setTv_version(String tv_version)
	{
		this.tv_version = tv_version;
	}

	public String getTv_remote_type()
	{
		// Null is returned as an empty string so callers need no null check; the other getters
		// pass null through as stored.
		return (tv_remote_type == null) ? "" : tv_remote_type;
	}

	public void setTv_remote_type(String rc_type)
	{
		this.tv_remote_type = rc_type;
	}

	public InetAddress getTv_ip_addr()
	{
		return tv_ip_addr;
	}

	public void setTv_ip_addr(InetAddress tv_ip_addr)
	{
		this.tv_ip_addr = tv_ip_addr;
	}
}
