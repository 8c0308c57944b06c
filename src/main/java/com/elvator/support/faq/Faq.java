/*
 * A question-and-answer bean shown as a list row; the row text comes from getItem, so only the
 * question is shown while the answer stays on the bean.
 */
package com.elvator.support.faq;

import com.elvator.support.ui.BeanListItem;

/**
 * One question of the help data and its answer.
 */
public class Faq extends BeanListItem
{
	private String question;
	private String answer;

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	@Override
	protected String getItem()
	{
		return question;
	}
}
