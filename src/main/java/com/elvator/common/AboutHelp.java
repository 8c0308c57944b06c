package com.elvator.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elvator.support.Fusion;
import com.elvator.support.faq.Faq;
import com.elvator.support.faq.FaqList;
import com.elvator.support.file.FileUtil;
import com.elvator.support.ui.CommonListActivity;

import java.util.List;

/**
 * The about screen's help content: whether the FAQ and the version history data exist, and
 * opening them. Both data files are JSON lists of Faq.
 */
public class AboutHelp
{
	public static boolean hasFaq(Context context)
	{
		return !Fusion.isEmpty(read(context, "faq"));
	}

	public static void showFaq(CommonListActivity activity)
	{
		activity.enter(new FaqList(activity, read(activity, "faq")));
	}

	public static boolean hasHistory(Context context)
	{
		return !Fusion.isEmpty(read(context, "history"));
	}

	public static void showHistory(CommonListActivity activity)
	{
		activity.enter(new FaqList(activity, read(activity, "history")));
	}

	static List<Faq> read(Context context, String name)
	{
		String content = FileUtil.getContent(context, name);
		return Fusion.isEmpty(content) ? null : JSON.parseArray(content, Faq.class);
	}
}
