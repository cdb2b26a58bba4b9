/*
 * Runs steps in order as a linked list of nodes, handing each node's step to that node's executor.
 * Steps are appended with then, thenWith or thenBarrier. Start stores the callback and runs the
 * first node. Steps then move on through proceed or runNext, which advance to the following node,
 * or through goTo, which jumps to the first node with a given id. When no node follows, the
 * callback's onNext receives this flow. Activity results and saved or restored state are passed,
 * in list order, to every step that is a LifecycleListener.
 */
package com.branorio.usercase;

import android.content.Intent;
import android.os.Bundle;

import com.branorio.usercase.executor.DefaultStepExecutor;
import com.branorio.usercase.executor.StepExecutor;
import com.branorio.usercase.step.LifecycleListener;
import com.branorio.v2.lib.util.JPLog;

/**
 * the Flow coordinated the usecase flow when the activity Lifecycle events trigger
 */
public class Flow {

    private volatile Node first;
    private volatile Node last;
    /**
     * Node last handed to an executor; it is null before the first run, which makes nextNode
     * return first.
     */
    private volatile Node current;

    /**
     * Set by start; onError, finish and reaching the end of the list all call it, so start must
     * come first.
     */
    private FlowCallback callback;

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public Flow then(Step<?, ?> step) {
        return thenBarrier(step, null, 0);
    }

    public Flow thenWith(Step<?, ?> step, StepExecutor threadExecutor) {
        return thenBarrier(step, threadExecutor, 0);
    }

    /**
     * Same as thenWith, under the names some callers use.
     */
    public Flow then(Step<?, ?> step, StepExecutor threadExecutor) {
        return thenWith(step, threadExecutor);
    }

    public Flow first(Step<?, ?> step, StepExecutor threadExecutor) {
        return thenWith(step, threadExecutor);
    }

    public Flow thenBarrier(Step<?, ?> step, StepExecutor threadExecutor,
                            int barrierSize) {
        // The new node's prev is the old tail; a null executor becomes a DefaultStepExecutor, and
        // a barrierSize of 0 means no barrier.
        Node newNode = new Node(step, last, threadExecutor, barrierSize);
        if (first == null) {
            first = newNode;
        } else {
            last.next = newNode;
        }
        last = newNode;
        return this;
    }

    public void start(FlowCallback callback) {
        this.callback = callback;

        proceed();
    }

    /**
     * Same as start.
     */
    public void execute(FlowCallback callback) {
        start(callback);
    }

    public void onError(Throwable throwable) {
        this.callback.onError(throwable);
    }

    public void finish() {
        this.callback.onNext(this);
    }

    public void proceed() {
        runNext(null);
    }

    public void runNext(Object dataToNext) {
        // The lock covers only the barrier count; choosing and running the next node happens after
        // it is released.
        synchronized (this) {
            // a barrier step only lets the flow go on after barrierSize arrivals
            if (current != null && current.barrierSize > 0) {
                // Example with barrierSize 3: the first two calls log 1/3 and 2/3 and return
                // without moving on; the third logs 3/3, resets arrived to 0 and advances.
                current.arrived += 1;
                if (current.arrived < current.barrierSize) {
                    JPLog.i("Barrier:" + current.arrived + "/" + current.barrierSize);
                    return;
                } else {
                    JPLog.i("Barrier:" + current.arrived + "/" + current.barrierSize);
                    current.reset();
                }
            }
        }
        Node node = nextNode();
        if (node != null) {
            current = node;
            // A null value leaves the next step's input as it was, so proceed never clears it.
            if (dataToNext != null) {
                node.step.setInput(dataToNext);
            }
            // The step handed over as previous is the node before it in the list, not necessarily
            // the step that ran last, as after goTo.
            node.execute(this, current.prev);
        } else {
            callback.onNext(this);
        }
    }

    public void goTo(int id) {
        goToWith(id, null);
    }

    /**
     * An id that matches no node does nothing, and the callback is not called.
     */
    public void goToWith(int id, Object dataToNext) {
        Node node = findNodeById(id);
        if (node != null) {
            synchronized (this) {
                current = node;
                if (dataToNext != null) {
                    node.step.setInput(dataToNext);
                }
                // The executor is invoked while this flow's lock is held.
                current.execute(this, node.prev);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Step getCurrent() {
        return current == null ? null : current.step;
    }

    @SuppressWarnings("unchecked")
    protected Node findNode(Step step) {
        for (Node node = first; node != null; node = node.next) {
            if (node.step == step) {
                return node;
            }
        }
        return null;
    }

    protected Node findNodeById(int id) {
        for (Node node = first; node != null; node = node.next) {
            // Returns the first match, so later nodes with the same id are never found.
            if (node.stepId() == id) {
                return node;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Step getStep(int id) {
        Node node = findNodeById(id);
        return node == null ? null : node.step;
    }

    private Node nextNode() {
        return (current == null) ? first : current.next;
    }

    public static class Node {
        private final Step step;
        private final StepExecutor executor;
        private int barrierSize;

        private int arrived;
        private Node prev;
        private Node next;

        private Node(Step step, Node prev) {
            this(step, prev, null, 0);
        }

        private Node(Step step, Node prev, StepExecutor executor) {
            this(step, prev, executor, 0);
        }

        private Node(Step step, Node prev, StepExecutor executor, int barrierSize) {
            this.step = step;
            this.prev = prev;
            this.executor = executor == null ? new DefaultStepExecutor() : executor;
            this.barrierSize = barrierSize;
        }

        public int stepId() {
            return step.getId();
        }

        public void execute(Flow flow, Node prevNode) {
            // The first node passes null as the previous step.
            executor.execute(flow, step, prevNode != null ? prevNode.step : null);
        }

        private void reset() {
            arrived = 0;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        Node node = first;
        while (node != null) {
            if (node.step instanceof LifecycleListener) {
                // Every listener is told, even after one has handled the result; the method
                // returns true if any of them did.
                boolean handled = ((LifecycleListener) node.step)
                        .onActivityResult(requestCode, resultCode, data, node == current);
                if (!result && handled) {
                    result = true;
                }
            }
            node = node.next;
        }
        return result;
    }

    public void restoreState(Bundle savedInstanceState) {
        Node node = first;
        while (node != null) {
            if (node.step instanceof LifecycleListener) {
                ((LifecycleListener) node.step).onRestoreWithFlow(savedInstanceState, this);
            }
            node = node.next;
        }
    }

    public void saveState(Bundle outState) {
        Node node = first;
        while (node != null) {
            if (node.step instanceof LifecycleListener) {
                ((LifecycleListener) node.step).onSave(outState, this);
            }
            node = node.next;
        }
    }
}
