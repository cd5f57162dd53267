/*
 * Pair of a code group id and a code id, both starting empty.
 */
package com.bm.entity;

public class SeniorJson  {
	public String codeGroupId = "";
	public String codeId = "";
}
