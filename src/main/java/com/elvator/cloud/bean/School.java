package com.elvator.cloud.bean;

import java.io.Serializable;

/**
 * A school an account or a location refers to; the app reads none of its details.
 */
public class School implements Serializable
{
	private static final long serialVersionUID = 1L;
}
