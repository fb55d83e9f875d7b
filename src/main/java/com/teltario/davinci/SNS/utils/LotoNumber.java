/*
 * Draws distinct random integers from an inclusive range without putting them back. Each call
 * removes a random remaining value; once all are drawn, or when lowerbound exceeds upperbound,
 * getNextNumber throws IllegalStateException.
 */
package com.teltario.davinci.SNS.utils;

import java.util.ArrayList;
import java.util.Random;

public class LotoNumber {
    private Random ran;
    private ArrayList<Integer> al;

    public LotoNumber(int lowerbound,int upperbound) {
        ran= new Random();
        al = new ArrayList<Integer>();
        
        for (int i=lowerbound;i<=upperbound;i++)
            al.add(i);
    }

    public int getNextNumber() {
        if (al.size()==0)
            throw new IllegalStateException("All the Loto numbers have already been picked up");
        else
            return al.remove(ran.nextInt(al.size()));
    }
}
