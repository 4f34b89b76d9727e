/*
 * Checks a fixed bank card number with BrilezoUtilsString.isBankCard and prints whether it is
 * valid, without reading any input.
 */
package info.brilezo.frame;

import info.brilezo.frame.utils.BrilezoUtilsString;

import java.util.Scanner;

public class LuhmTest {

	public static void main(String[] args) {
		new Scanner(System.in);
		System.out.println("请输入银行卡号：");
		String bankNo ="6228480000000000000";
		if(BrilezoUtilsString.isBankCard(bankNo)){
			System.out.println("银行卡合法！");
		}else{
			System.out.println("银行卡不合法！");
		}
	}
}
