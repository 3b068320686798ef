/*
 * Builds a string of digitNum random decimal digits, and leading zeros can occur. A zero or
 * negative digitNum gives an empty string.
 */
package frtc.sdk.util;

import java.util.Random;

public class RandomDigits {
	
	public static String randomDigits(int digitNum) {
		Random rd=new Random();
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<digitNum;i++)
		{
			int n=rd.nextInt(10);
			sb.append(n);
		}
		return sb.toString();
	}

}
