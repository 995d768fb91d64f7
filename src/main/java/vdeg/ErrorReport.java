/*
 * Builds a text report of a caught exception, led by a line that identifies the device it happened
 * on.
 */
package vdeg;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReport {

	/**
	 * 获取与设备信息
	 */
	private static String deviceInfo() {
		// Builds one line of the form model, underscore, brand, underscore, SDK level, ending in a
		// newline that separates it from the trace that follows.
		int model = android.os.Build.VERSION.SDK_INT;
		StringBuilder builder = new StringBuilder();
		builder.append(android.os.Build.MODEL);
		builder.append("_");
		builder.append(android.os.Build.BRAND);
		builder.append("_");
		builder.append(model);
		builder.append("\n");
		return builder.toString();
	}

	/**
	 * 获取异常堆栈信息
	 * 
	 * @param e
	 *            异常
	 * @return 返回异常堆栈信息
	 */
	public static String getErrorReport(Exception e) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// If printing the stack trace fails, the report falls back to the exception's message; the
		// print writer is closed on every path.
		try {
			e.printStackTrace(printWriter);
			return deviceInfo() + writer.toString();

		} catch (Exception ex) {
			return deviceInfo() + e.getMessage();

		} finally {
			printWriter.close();
		}
	}
}
