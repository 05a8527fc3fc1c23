package com.dralavan.ralnolia.chat;

public class DataStack {
	String[] stack;
	int top = 0;
	int start = 0;
	private static DataStack stackInstance = null;

	private DataStack() {
		stack = new String[5];
	}

	public static DataStack getInstance() {
		if (stackInstance == null)
			stackInstance = new DataStack();
		return stackInstance;

	}

	/**
	 * Ring of five slots: a sixth push overwrites the oldest, and start then indexes the oldest
	 * kept entry. Example: after pushes a to g, slots hold f,g,c,d,e and start is 2.
	 */
	public void push(String data) {
		if (top == stack.length) // if stack is full
			top = 0; // loop back to the beginning
		start = top + 1; // calculate starting position of stack
		if (start == stack.length)
			// start should set to beginning if top=4
			start = 0;
		stack[top] = data;
		top++;

	}

	/**
	 * Joins entries oldest first with "->", giving "c->d->e->f->g" for that ring and "" when
	 * nothing was pushed.
	 */
	public String getData() {
		String data = "";
		int first = start;
		for (int i = 0; i < stack.length; i++) {
			if (start == stack.length)
				start = 0;
			// nothing stored yet
			if (stack[start] == null && stack[0] == null)
				break;
			// mid position of stack(if stack is not full yet when data is
			// flushed)
			if (stack[start] == null && stack[0] != null) {
				// copy from 0 to start
				for (int j = 0; j < start; j++) {
					data += stack[j] + "->";
				}
				break;
			}
			// stack is full and correct position is set
			data += stack[start] + "->";
			start++;
		}
		start = first; // restore starting position after reading
		if (data.length() > 1)
			data = data.substring(0, data.length() - 2);
		else
			data = "";
		return data;

	}
}
