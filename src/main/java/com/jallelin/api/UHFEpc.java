/*
 * Plain holder with three public string fields for one result, filled by whoever creates it.
 */
package com.jallelin.api;

//超高频标签盘点结果
public class UHFEpc {
	public String rssi;
	public String pc;
	public String epc;
}
