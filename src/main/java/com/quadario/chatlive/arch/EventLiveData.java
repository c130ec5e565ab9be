/*
 * Counts each setValue in version. The wrappers made by wrap remember that count, and a wrapped
 * observer forwards a change only when version has moved past what it last saw. The send-style
 * methods all go through emitValue, which picks setValue or postValue by thread. The post-style
 * methods always use postValue, which ends in setValue on the main thread and so bumps version
 * too. wrappers maps each caller's observer to its wrapper, so removeObserver can find the object
 * LiveData actually holds.
 */
package com.quadario.chatlive.arch;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * LiveData for one-shot events. A value set through any of the send methods is handed once to an
 * observer registered with observeEvent (or subscribe and the other forever variants), so a screen
 * that comes back does not replay an old toast or navigation. observe keeps plain LiveData
 * behaviour and so replays the last value.
 * The send methods may be called from any thread; off the main thread the value is posted.
 */
public class EventLiveData<T> extends MutableLiveData<T> {

    /**
     * Changed only in setValue, which LiveData runs on the main thread, so it needs no locking.
     */
    private int version = 0;

    /**
     * Keyed by the caller's observer; registering the same observer twice keeps only the latest
     * wrapper.
     */
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    public EventLiveData() {
    }

    /**
     * A value given here does not count toward version, so event observers never receive it, while
     * observeSticky and its like do.
     */
    public EventLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        // Bumped before super.setValue because LiveData dispatches to active observers inside that
        // call. Example: version is 3 and a wrapper has seen 3; setValue makes version 4, the
        // wrapper sees 3 < 4, sets seen to 4 and forwards.
        version++;
        super.setValue(value);
    }

    private void emitValue(T value) {
        // On the main thread the value is delivered at once; elsewhere postValue queues it, and
        // several posts before it runs collapse into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void emit(T value) {
        emitValue(value);
    }

    public void send(T value) {
        emitValue(value);
    }

    public void sendEvent(T value) {
        emitValue(value);
    }

    public void setEvent(T value) {
        emitValue(value);
    }

    public void setEvent() {
        emitValue(null);
    }

    public void trigger(T value) {
        emitValue(value);
    }

    public void trigger() {
        emitValue(null);
    }

    public void dispatch(T value) {
        emitValue(value);
    }

    public void dispatch() {
        emitValue(null);
    }

    public void update(T value) {
        emitValue(value);
    }

    public void publish(T value) {
        emitValue(value);
    }

    public void signal() {
        emitValue(null);
    }

    public void call() {
        emitValue(null);
    }

    /**
     * Always posts, even on the main thread, so delivery waits for a later turn of the main loop.
     */
    public void postEvent(T value) {
        postValue(value);
    }

    public void postEvent() {
        postValue(null);
    }

    public void post(T value) {
        postValue(value);
    }

    public void post() {
        postValue(null);
    }

    public void postData(T value) {
        postValue(value);
    }

    public void postCall() {
        postValue(null);
    }

    @Nullable
    public T current() {
        // Returns the last value whether or not it was already delivered as an event; null while
        // none was set.
        return getValue();
    }

    @Nullable
    public T currentValue() {
        return getValue();
    }

    @Nullable
    public T getCurrent() {
        return getValue();
    }

    @Nullable
    public T getEvent() {
        return getValue();
    }

    /**
     * The observer gets only values set after it was registered, each once.
     */
    private Observer<T> wrap(final Observer<? super T> observer) {
        // LiveData replays its current value to a newly active observer, and seen starting equal
        // to version drops that replay.
        final int start = version;
        Observer<T> wrapper = new Observer<T>() {
            int seen = start;

            @Override
            public void onChanged(T t) {
                // A value set while the owner was inactive is still forwarded once the owner
                // becomes active again, because seen trails version; only the latest such value
                // arrives.
                if (seen >= version) {
                    return;
                }
                seen = version;
                observer.onChanged(t);
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }

    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    public void observeSingleEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeEventForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    public void subscribe(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void addObserver(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void attachObserver(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void subscribe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void attachObserver(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    /**
     * These deliver the current value as well, like plain LiveData.
     */
    public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Registered without a wrapper, so nothing goes into wrappers, and removeObserver falls
        // back to the observer itself.
        super.observe(owner, observer);
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    public void observeState(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    public void observeValue(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    public void observeChanges(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    public void bindObserver(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // A caller's observer finds its wrapper here. If none is mapped, the observer may itself
        // be a wrapper, so a map entry holding it as its value is dropped too.
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper == null) {
            wrappers.values().remove(observer);
        }
        // LiveData holds the wrapper, not the caller's observer, so removing the caller's object
        // would leave the wrapper registered.
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    public void removeEventObserver(@NonNull Observer<? super T> observer) {
        removeObserver(observer);
    }

    public void unsubscribe(@NonNull Observer<? super T> observer) {
        removeObserver(observer);
    }

    public void detachObserver(@NonNull Observer<? super T> observer) {
        removeObserver(observer);
    }
}
