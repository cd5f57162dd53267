/*
 * Pair of an evaluation score and its content text, both strings.
 */
package com.bm.entity.post;

public class Evaluete {
    public String gevalScores;
    public String content;
}
