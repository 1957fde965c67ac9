/*
 * Plain holder with public string fields and no checks. Callers fill the four filter fields and
 * the four read or write fields as separate groups.
 */
package com.jallelin.api;

//超高频标签读写参数,数值为十进制字符串,数据为16进制字符串
public class UHFBlockInfo {
	//访问密码
	public String ap;
	//过滤条件:区,字偏移,字长度,数据
	public String mbby;
	public String offby;
	public String lenby;
	public String databy;
	//读写:区,字偏移,字长度,数据
	public String mb;
	public String off;
	public String len;
	public String data;
}
