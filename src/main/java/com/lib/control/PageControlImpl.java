/*
 * Keeps a back stack of PageRecord entries and runs each page's lifecycle through a queue of
 * PageTask steps. The navigation methods change pageStack at once, add tasks to taskQueue, and
 * then post this Runnable to the handler. Each run call performs one lifecycle step of the task at
 * the head of the queue and posts itself again while tasks remain, so steps run one per message on
 * the handler's thread, in queue order. Nothing runs until setSingleActivity2 has supplied the
 * host; until then, queued tasks wait for a later post.
 */
package com.lib.control;

import android.net.Uri;
import android.os.Handler;

import app.control.PageRegistry;
import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.lib.service.ServiceManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class PageControlImpl implements IPageControl, Runnable {

    public static final String TAG = "PageControlImpl";

    /**
     * Host activity that constructed pages are installed into; while it is null, run returns
     * without doing anything.
     */
    public SingleActivity singleActivity;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be created on a looper thread, such as the main thread.
     */
    public Handler handler=new Handler();

    public void setSingleActivity2(SingleActivity sgrActivity) {
        this.singleActivity = sgrActivity;
    }

    /**
     * The top entry is the current page. Entries are pushed and popped as soon as a navigation
     * call is made, before its queued tasks run.
     */
    public Stack<PageRecord> pageStack=new Stack<>();



    /**
     * Pending lifecycle work in FIFO order. The head task is changed in place as it moves through
     * steps and is removed only once it finishes.
     */
    public Queue<PageTask> taskQueue=new LinkedList<>();

    public int getStackSize(){
        return pageStack.size();
    }

    @Override
    public void backToPage(Uri uri, Class<? extends PageActivity> pageClass) {
        ServiceManager.getLogService().publish(TAG,"backToPage");
        if(pageStack.isEmpty())
        {
            ServiceManager.getLogService().publish(TAG,"backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        boolean stackHoldPageClass=false;
        // Linear scan looking for any entry whose page class equals the requested class.
        for (int i=0;i<pageStack.size();i++)
        {
            if(pageStack.get(i).pageClass.equals(pageClass))
            {
                stackHoldPageClass=true;
                break;
            }
        }
        // Does nothing if the class is not on the stack or is already on top, so no tasks are
        // queued in that case.
        if (!stackHoldPageClass || pageStack.peek().pageClass.equals(pageClass))
        {
            return ;
        }

        // Pops every entry above the nearest match. For example, going back to A from [A, B, C]
        // queues finish C, finish B, then restore A, leaving [A].
        while (!pageStack.isEmpty()) {
            PageRecord tempRecord = pageStack.peek();
            if (tempRecord.pageClass.equals(pageClass)) {
                // The target entry stays on the stack and is rebuilt from construct, because a
                // frozen page no longer has its activity.
                PageTask task = new PageTask(PageTask.Target.TARGET_RESTORE, PageTask.Todo.construct, tempRecord);
                taskQueue.add(task);
                break;
            } else {
                pageStack.pop();
                PageTask task = new PageTask(PageTask.Target.TARGET_FINISH,PageTask.Todo.pause,tempRecord);
                // An entry already in the stopped state skips pause and stop and goes straight to
                // destroy.
                if (tempRecord.getState()== PageRecord.State.stopped){
                    task.todo= PageTask.Todo.destroy;
                }
                taskQueue.add(task);
            }
        }

        handler.post(this);

    }

    /**
     * Returns null when the stack is empty, instead of letting peek throw.
     */
    public PageRecord getTopRecord(){
        if (!pageStack.isEmpty()){
            return pageStack.peek();
        }else{
            return null;
        }
    }

    @Override
    public void finishAndStartPage(Uri uri, Class<? extends PageActivity> pageClass) {
        ServiceManager.getLogService().develop(TAG,"finishAndStartPage");

        if(pageStack.isEmpty())
        {
            ServiceManager.getLogService().publish(TAG,"backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }
        //先Finish一页
        if(!pageStack.isEmpty())
        {
            // The old top is popped and queued for finishing first, so it is paused, stopped and
            // destroyed before the new page is constructed.
            PageRecord topRecord=pageStack.pop();
            PageTask task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, topRecord);
            taskQueue.add(task);
        }


        //再startPage
        PageRecord topRecord = new PageRecord(pageClass);
        topRecord.setUri(uri);
        // The new page goes through construct, create, start and resume in order.
        PageTask task = new PageTask(PageTask.Target.TARGET_JUMP, PageTask.Todo.construct, topRecord);

        taskQueue.add(task);
        // Pushed right away, so getTopRecord returns the new page even before it has been
        // constructed.
        pageStack.push(topRecord);

        handler.post(this);
    }

    @Override
    public void finishPage(Uri uri) {
        ServiceManager.getLogService().publish(TAG,"finishPage");
        if(pageStack.isEmpty())
        {
            ServiceManager.getLogService().publish(TAG,"backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        // The finished page runs pause, stop and destroy. If an entry remains below it, that entry
        // is restored afterwards.
        PageRecord topRecord=pageStack.pop();
        PageTask t0 = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, topRecord);
        // If this was the last page, only the finish task is queued and nothing is shown in its
        // place.
        if(pageStack.isEmpty())
        {
            taskQueue.add(t0);
        }
        else
        {
            taskQueue.add(t0);

            PageRecord penultiRecord=pageStack.peek();
            PageTask t1 = new PageTask(PageTask.Target.TARGET_RESTORE, PageTask.Todo.construct, penultiRecord);
            taskQueue.add(t1);
        }

        handler.post(this);
    }
    @Override
    public void run() {

        // Returns without posting again, so tasks left in the queue wait until a later navigation
        // call posts again.
        if(taskQueue.isEmpty()||singleActivity==null)
            return;

        // Peek rather than poll: the task stays at the head across several run calls, one per
        // step.
        PageTask task = taskQueue.peek();

        //如果pageActivity非空，执行相应的任务
        switch (task.todo) {
            case construct:

                PageActivity pa=null;

                try {
                    // Requires a no-argument constructor. Any failure is rethrown as
                    // RuntimeException, which propagates out of the handler callback.
                    pa = task.record.pageClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                // Installs the page in the host and links the page, the host and the record to
                // each other.
                singleActivity.setPageActivity(pa);
                pa.setSingleActivity(singleActivity);
                pa.setPageRecord(task.record);
                task.record.setActivity(pa);
                task.todo = PageTask.Todo.create;

                break;
            case create:
                // If the record's activity has already been cleared, for example by an earlier
                // freeze or destroy on the same record, the task is dropped. The same check guards
                // every later step.
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                task.record.getActivity().create();
                task.todo = PageTask.Todo.start;
                break;
            case start:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                task.record.getActivity().start();
                task.todo = PageTask.Todo.resume;
                break;
            case resume:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                task.record.getActivity().resume();
                // Resume is the last step of the JUMP and RESTORE tasks, so the task is removed
                // here.
                taskQueue.poll();
                break;
            case saveInstanceState:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                // The FREEZE path begins here and continues to pause and then stop.
                task.record.getActivity().saveInstanceState();
                task.todo = PageTask.Todo.pause;
                break;
            case pause:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                task.record.getActivity().pause();
                task.todo = PageTask.Todo.stop;
                break;
            case stop:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }

                task.record.getActivity().stop();
                // FREEZE detaches the page from the host and the record, leaving the entry on the
                // stack with no activity until a restore rebuilds it. FINISH goes on to destroy.
                if (PageTask.Target.TARGET_FREEZE == task.target) {
                    task.record.getActivity().setSingleActivity(null);
                    task.record.getActivity().setPageRecord(null);
                    task.record.setActivity(null);
                    taskQueue.poll();
                } else if (PageTask.Target.TARGET_FINISH == task.target) {
                    task.todo = PageTask.Todo.destroy;
                }

                break;
            case destroy:
                if (task.record.getActivity()==null) {
                    taskQueue.poll();
                    break;
                }
                // After destroy the record's activity is cleared and the task is removed.
                task.record.getActivity().destroy();
                task.record.setActivity(null);
                taskQueue.poll();
                break;
        }

        // Posts one step per message. For example, startPage with A on top takes seven runs: A
        // saveInstanceState, pause and stop, then B construct, create, start and resume.
        if (!taskQueue.isEmpty()){
            handler.post(this);
        }

    }

    @Override
    public void startPage(Uri uri, Class<? extends PageActivity> pageClass) {

        ServiceManager.getLogService().develop(TAG,"startPage");
        //先冻结栈顶页面
        if (!pageStack.isEmpty()) {
            // The current top page is frozen, not finished, so it stays on the stack beneath the
            // new page.
            PageRecord topRecord = pageStack.peek();
            PageTask task = new PageTask(PageTask.Target.TARGET_FREEZE, PageTask.Todo.saveInstanceState, topRecord);
            taskQueue.add(task);
        }

        //再startPage
        PageRecord topRecord = new PageRecord(pageClass);
        topRecord.setUri(uri);
        PageTask task = new PageTask(PageTask.Target.TARGET_JUMP, PageTask.Todo.construct, topRecord);

        taskQueue.add(task);
        // The new entry becomes the top now, although it is constructed later, when its task runs.
        pageStack.push(topRecord);

        handler.post(this);
    }

    /**
     * Only the top page goes through the queued pause, stop and destroy steps. The entries below
     * it are popped with no lifecycle calls on their activities; only their cache is cleared and
     * their holders are removed from PageRegistry.
     */
    public void clearStack(){
        ServiceManager.getLogService().publish(TAG,"emptyStack");
        if(pageStack.isEmpty())
        {
            ServiceManager.getLogService().publish(TAG,"backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }
        //首先pause栈顶页面
        PageRecord topRecord=pageStack.pop();
        PageTask task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, topRecord);
        taskQueue.add(task);

        //清理栈中的所有页面，清理页面的cache
        while (!pageStack.isEmpty()){
            PageRecord record = pageStack.pop();
            //清理页面的资源
            if(record.cache!=null){
                ServiceManager.getLogService().develop(TAG,"emptyStack clear page cache: "+record.pageClass.getName());
                if(record.cache.server!=null){
                    ServiceManager.getLogService().develop(TAG,"emptyStack destroy page server: "+record.pageClass.getName());
                    // The cached server gets onDestroy and is then dropped from the cache.
                    record.cache.server.onDestroy();
                    record.cache.server=null;
                }
                record.cache.attributes.clear();
                record.cache.attributes=null;
            }
            //删除栈中的所有临时页面
            PageRegistry.getInstance().removeHolder(record.uuid);
        }


        handler.post(this);

    }

    public static class PageTask {
        public Target target;
        public Todo todo;
        public PageRecord record;

        public PageTask(Target target, Todo todo, PageRecord record) {
            this.target = target;
            this.todo = todo;
            this.record = record;
        }

        /**
         * JUMP and RESTORE run construct through resume; FREEZE runs saveInstanceState, pause and
         * stop, then detaches; FINISH runs pause, stop and destroy.
         */
        public enum Target {

            TARGET_JUMP,

            TARGET_RESTORE,

            TARGET_FREEZE,

            TARGET_FINISH
        }

        /**
         * Listed in the order run usually advances through them, though each target uses only part
         * of the sequence.
         */
        public enum Todo {
            construct,

            create,

            start,

            resume,

            saveInstanceState,

            pause,

            stop,

            destroy
        }
    }
}
