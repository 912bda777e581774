/*
 * On Android 10 and earlier, swaps the static queues and handler callback of the hidden
 * android.app.QueuedWork class for wrapper objects, reached by reflection after trying to unseal
 * hidden API access. An optional list of process names limits this to matching processes, found by
 * matching the current pid against the running app processes. Every step catches Exception, so a
 * failure ends that step silently and is never passed to the caller.
 */
package com.ralrilor.app.hookcrashlib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import queuedwork.WorkList;
import queuedwork.PendingFinishersQueue;
import queuedwork.FinishersList;
import queuedwork.QueuedWorkHook;
import queuedwork.HandlerCallback;

import me.weishu.reflection.Reflection;

public class HookUtils {

	@Keep
	public static void init(@NonNull Application application, String... processNames) {
		// Returns at once above API 29, so every hook below applies only on Android 10 and
		// earlier.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			return;
		}
		try {
			// Unsealing is tried before any reflective access to hidden members; if it fails, the
			// later lookups may throw and be ignored.
			Reflection.unseal(application);
		} catch (Exception e) {
			//ignore
		}

		try {
			boolean run = true;
			//when process names are given, only hook in those processes
			if (processNames != null && processNames.length != 0) {
				run = false;
				int pid = android.os.Process.myPid();
				// Stays null if the pid is not found or the lookup throws; then only a null entry
				// in processNames matches, since TextUtils.equals treats two nulls as equal.
				String processName = null;
				ActivityManager manager = (ActivityManager) application
						.getApplicationContext().getSystemService(Context.
								ACTIVITY_SERVICE);
				try {
					List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager != null ?
							manager.getRunningAppProcesses() : null;
					if (runningAppProcesses != null) {
						for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
							if (appProcess.pid == pid) {
								processName = appProcess.processName;
								break;
							}
						}
					}
				} catch (Exception e) {
					//ignore
				}

				for (String name : processNames) {
					if (TextUtils.equals(name, processName)) {
						run = true;
						break;
					}
				}
			}
			if (!run) {
				return;
			}
			QueuedWorkHook.install();
		} catch (Exception e) {
			//ignore
		}
		// This block runs only in processes that the process-name filter above accepted.
		try {
			Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");
			// Before API 26 the finishers live in sPendingWorkFinishers; from API 26 the code
			// reads sFinishers, sWork and a handler instead, so the branches wrap different
			// fields.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				Field finishersField = queuedWorkClass.getDeclaredField("sPendingWorkFinishers");
				finishersField.setAccessible(true);
				ConcurrentLinkedQueue<Runnable> finishersSnapshot = (ConcurrentLinkedQueue<Runnable>) finishersField.get(null);
				if (finishersSnapshot != null) {
					// The current queue is given to the wrapper before the static field is
					// replaced with it.
					finishersField.set(null,new PendingFinishersQueue<>(finishersSnapshot));
				}
			} else {
				final Field sFinishers = queuedWorkClass.getDeclaredField("sFinishers");
				sFinishers.setAccessible(true);
				LinkedList<Runnable> finishersSnapshot = (LinkedList<Runnable>) sFinishers.get(null);
				if (finishersSnapshot != null) {
					sFinishers.set(null, new FinishersList<>(finishersSnapshot));

				}

				final Field sWork = queuedWorkClass.getDeclaredField("sWork");
				sWork.setAccessible(true);
				LinkedList<Runnable> workSnapshot = (LinkedList<Runnable>) sWork.get(null);
				if (workSnapshot != null) {
					// The same wrapper object becomes both the static sWork field and the shared
					// QueuedWorkHook.workList reference.
					QueuedWorkHook.workList = new WorkList<>(workSnapshot);
					sWork.set(null,QueuedWorkHook.workList);
				}
				Method getHandler = queuedWorkClass.getDeclaredMethod("getHandler");
				getHandler.setAccessible(true);
				// getHandler is static, hence invoke(null); the result is shared through
				// QueuedWorkHook.handler.
				QueuedWorkHook.handler = (Handler) getHandler.invoke(null);
				Handler handler = QueuedWorkHook.handler;
				if (handler != null) {
					Field mCallBackField = Class.forName(Handler.class.getName()).getDeclaredField("mCallback");
					mCallBackField.setAccessible(true);
					// With mCallback set, Handler dispatch offers each message to HandlerCallback
					// before the handler's own handleMessage.
					mCallBackField.set(handler, new HandlerCallback());
				}
			}
		} catch (Exception e) {
			//IGNORE
		}
	}
}
