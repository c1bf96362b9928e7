package com.welvilia.science;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the older screens: premium and mute flags, the shuffled question order
 * and the counters of the running quiz.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public boolean premium;
    public boolean muted;
    public List<Integer> questionOrder = new ArrayList<>();
    public int questionIndex;
    public int quizIndex;
    public int correctAnswers;
    public int points;
    public int resultCount;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** A view id unique in this process, below the range aapt gives resources. */
    public static int generateId() {
        return nextId.getAndIncrement() & 0x00FFFFFF;
    }
}
