/*
 * Three package-visible static longs, zero until assigned, named for a start frame and start and
 * finish times.
 */
package test;

public class TimeMeasurer
{
	static long startFrame;
	static long startTime;
	static long finishTime;
}
