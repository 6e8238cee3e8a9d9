package com.solbeno.lovebook.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量
 */
public class Constants {
	/** 小说站点地址，测试和启动时指向本机的站点 */
	public static String SERVER = "http://www.novelsite.example/";
	/** BaseActivity 的 widgetClick 清空的列表 */
	public static List<Integer> list_rid = new ArrayList<Integer>();
}
