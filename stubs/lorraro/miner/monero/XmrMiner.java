// Stand-in for the lorraro.miner.monero library (XmrMiner, a native Monero miner), which no
// registry serves. It mines nothing and talks to no pool: it keeps the state its callers read
// (started or stopped, the wallet address, its threads, the CPU temperature limit) and counts the
// hashes its threads make, reporting status and hash rate to the state observer once a second.
package lorraro.miner.monero;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.BufferedReader;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;

public final class XmrMiner {

    /** Told of the miner's status text and of its hash rate (hashes a second, as text). */
    public interface StateObserver {
        void onStatusChanged(String status);

        void onHashRateChanged(String hashRate);
    }

    private static final XmrMiner INSTANCE = new XmrMiner();
    /** The device's CPU temperature, in thousandths of a degree, where the system gives one. */
    private static final File THERMAL_ZONE = new File("/sys/class/thermal/thermal_zone0/temp");

    private final int threads = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    private final AtomicLong hashes = new AtomicLong();
    /** The current run's token, null while stopped; a run's threads end when it changes. */
    private volatile Object run;
    private volatile boolean tooHot;
    private volatile int maxTemperature = Integer.MAX_VALUE;
    private StateObserver observer;
    private String walletAddr;

    private XmrMiner() {
    }

    public static XmrMiner instance() {
        return INSTANCE;
    }

    public XmrMiner init(Context context) {
        return this;
    }

    public XmrMiner setStateObserver(StateObserver observer) {
        this.observer = observer;
        return this;
    }

    public XmrMiner setWalletAddr(String walletAddr) {
        this.walletAddr = walletAddr;
        return this;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public boolean isMining() {
        return run != null;
    }

    /** Degrees Celsius, or 0 where the system gives no reading. */
    public double getCurrentTemperature() {
        try (BufferedReader in = new BufferedReader(new FileReader(THERMAL_ZONE))) {
            return Integer.parseInt(in.readLine().trim()) / 1000.0;
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized void startMine() {
        if (run != null) {
            return;
        }
        final Object token = new Object();
        run = token;
        for (int i = 0; i < threads; i++) {
            final int thread = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    hash(token, thread);
                }
            }, "xmr-miner-" + i).start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(token);
            }
        }, "xmr-miner-report").start();
    }

    public synchronized void stopMine() {
        if (run == null) {
            return;
        }
        run = null;
        status("Stopped");
    }

    /** Hashes the address with a running nonce, counting each hash, while the CPU is cool enough. */
    private void hash(Object token, int thread) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] address = String.valueOf(walletAddr).getBytes("UTF-8");
            for (long nonce = thread; run == token; nonce += threads) {
                if (!tooHot) {
                    digest.update(address);
                    digest.digest(Long.toString(nonce).getBytes("UTF-8"));
                    hashes.incrementAndGet();
                }
                // Keeps the stand-in light: about a thousand hashes a second a thread at most.
                Thread.sleep(1);
            }
        } catch (Exception e) {
            status("Stopped: " + e);
        }
    }

    /** Once a second: the hash rate, and a pause while the CPU is above the limit. */
    private void report(Object token) {
        status("Mining to " + walletAddr + " with " + threads + " threads");
        long last = hashes.get();
        long lastTime = System.nanoTime();
        while (run == token) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            boolean hot = getCurrentTemperature() >= maxTemperature;
            if (hot != tooHot) {
                tooHot = hot;
                status(hot ? "Paused: CPU above " + maxTemperature + "°C" : "Mining");
            }
            long count = hashes.get();
            long now = System.nanoTime();
            double rate = (count - last) * 1e9 / (now - lastTime);
            last = count;
            lastTime = now;
            if (run == token && observer != null) {
                observer.onHashRateChanged(String.valueOf(Math.round(rate * 10) / 10.0));
            }
        }
    }

    private void status(String status) {
        if (observer != null) {
            observer.onStatusChanged(status);
        }
    }
}
